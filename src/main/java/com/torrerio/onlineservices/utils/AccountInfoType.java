/*
 * Three kinds of account detail: nickname, phone number or email address.
 */
package com.torrerio.onlineservices.utils;

/**
 * 查询账号信息时所给信息的类型
 */
public enum AccountInfoType {
	NICKNAME,
	PHONENUMBER,
	EMAIL
}
