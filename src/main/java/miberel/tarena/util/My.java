/*
 * Holds ten color labels and ten color resource ids in the same order, so index i of each array
 * describes the same entry.
 */
package miberel.tarena.util;

import miberel.tarena.R;

public class My {
	public static String cs[] = { "热烈红", "阳光橙", "俏皮黄", "青春绿", "自由青", "宁静蓝",
			"优雅紫", "浪漫粉", "寂寞灰", "自定义" };
	public static int[] colors = {R.color.red, R.color.orange,
		R.color.yellow, R.color.green, R.color.cyan, R.color.blue, R.color.purple,
        R.color.pink, R.color.darkgray,R.color.white };
}
