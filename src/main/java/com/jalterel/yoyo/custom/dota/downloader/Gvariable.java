/*
 * Holds app-wide statics: a shared two-thread pool and a video directory name.
 */
package com.jalterel.yoyo.custom.dota.downloader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 功能概要： 全局变量
 */
public class Gvariable {

	public static ExecutorService executorService = Executors
			.newFixedThreadPool(2);
	public static String VEDIO_DIR = "LNM";


}
