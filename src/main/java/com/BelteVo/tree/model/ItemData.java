package com.BelteVo.tree.model;

/**
 * 树形列表的节点
 */
public class ItemData {
}
