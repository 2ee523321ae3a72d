package com.rd.wlc.adapter;

/**
 * 添加银行卡页面弹出列表的适配器；该页面只声明了它，没有用到它的成员
 */
public class DialogListAdapter {
}
