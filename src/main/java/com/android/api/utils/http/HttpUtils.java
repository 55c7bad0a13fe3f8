package com.android.api.utils.http;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

	/**
	 * matches a http url
	 * const
	 */
	public static final String REG_HTTP_URL = "http:[\\w\\/\\.\\?\\&\\=]+";
	
	
	/**
	 * Verify a http url
	 * @param httpUrl
	 * @return
	 */
	public static final boolean verifyHttpUrl(String httpUrl){
		Pattern pattern = Pattern.compile(REG_HTTP_URL);
		Matcher matcher = pattern.matcher(httpUrl);
		return matcher.find();
	}
	
}
