package com.u17.comic;

import com.u17.comic.model.Version;

public class Config$EnterUpdateInfo {
		public static Version updateVersion = null;
		public static Integer recommendUpdateVersion = 0;
	}
