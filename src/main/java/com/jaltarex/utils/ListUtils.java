/*
 * Null-safe emptiness check for any List.
 */
package com.jaltarex.utils;

import java.util.List;

/**
 * List 工具
 */
public class ListUtils {

	/**
	 * list 为 null 或没有元素时返回 true
	 */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}
}
