// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.util), which no registry serves: see README.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
	public static final String ASR_RES_PATH = "asr_res_path";
	public static final String GRM_BUILD_PATH = "grm_build_path";

	public enum RESOURCE_TYPE {
		assets, res, path
	}

	/** "assets/&lt;path&gt;" for an asset, the path itself for a file. */
	public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
		return type == RESOURCE_TYPE.assets ? "assets/" + path : path;
	}
}
