package com.belrevex.util;

/**
 * 武将列表适配器持有的加载器；目前调用方只创建它。
 */
public class AsyncTextLoader {
}
