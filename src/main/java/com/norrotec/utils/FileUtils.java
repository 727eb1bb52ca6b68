/*
 * Finds the directory that holds a class's code, using its code source location decoded as UTF-8.
 * getRootWebPath keeps the first piece of that path when split on "/WEB-INF", then returns it as
 * an absolute path with forward slashes. If any step throws, the classpath root resource path is
 * used instead.
 */
package com.norrotec.utils;

import java.io.File;
import java.net.URLDecoder;

public class FileUtils {
	public static String getRootWebPath() {
		return getRootWebPath(FileUtils.class);
	}

	public static String getRootWebPath(Class config) {
		String rootWebPath = getRootPath(config);
		String[] paths = StringUtils.split(rootWebPath, "/WEB-INF");
		File f = new File(StringUtils.replaceAll(paths[0], "file:/", ""));
		return f.getAbsolutePath().replace("\\", "/");
	}

	public static String getRootPath(Class config) {
		String path = "";
		try {
			path = URLDecoder.decode(config.getProtectionDomain()
					.getCodeSource().getLocation().getFile(), "UTF-8");
			if (path.toLowerCase().contains(".jar")) {
				String[] nn = path.replaceAll("\\\\", "/").split("/");
				// Drops the jar file name, so "/app/lib/x.jar" becomes "/app/lib/".
				path = path.replace(nn[nn.length - 1], "");
			} else {
				path.replaceAll("\\\\", "/").split("/");
				String packageName = config.getName();
				packageName = packageName.replaceAll("\\.", "/") + ".class";
				// For example, com.norrotec.utils.FileUtils becomes
				// "com/norrotec/utils/FileUtils.class", and that text is removed from the path.
				path = path.replaceFirst(packageName, "");
			}
		} catch (Exception e) {
			System.out.println("jar 路径错误");
			path = Object.class.getResource("/").getPath();
		}
		return StringUtils.replaceAll(StringUtils.replaceAll(path, "file:/", ""), "file:/", "");
	}
}
