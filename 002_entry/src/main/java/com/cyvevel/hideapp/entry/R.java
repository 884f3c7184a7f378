package com.cyvevel.hideapp.entry;

/**
 * 资源索引类
 * 只提供一个图标资源
 */
public final class R {

	private R() {	}

	public static final class drawable {

		public static int custom_icon = 0x7f010000;

		private drawable() { }

	}

}
