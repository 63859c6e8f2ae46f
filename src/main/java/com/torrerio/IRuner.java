/*
 * Handler interface for one console command, which receives that command's arguments as a string
 * array.
 */
package com.torrerio;

/**
 * 控制台命令的处理器
 */
interface IRuner {
	void Run(String[] args);
}
