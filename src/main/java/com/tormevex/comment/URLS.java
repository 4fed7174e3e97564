/*
 * Endpoint constants: the comment API address built from host and project name, and the
 * file-upload address used by postComments.
 */
package com.tormevex.comment;

public class URLS {

	/**
	 * 项目名称
	 */
	public final static String projectName = "commentapi";

	/**
	 * 主机域名
	 */
	public final static String HOST = "http://comment-api.example/";

	/**
	 * 接口地址
	 */
	public final static String TATAERAAPI_URL = HOST + projectName + "/api.s?";

	public final static String FILESYSTEM_URL = "http://files.example/";

	public final static String FILEUPLOAD_URL = FILESYSTEM_URL
			+ "filesystem/file.s";

}
