package com.quavafen.base.bean;

/**
 * The logged-in user as the app keeps it (account preference "user_info").
 */
public class UserInfo {
}
