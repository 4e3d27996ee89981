package com.quavafen.link.main.bean;

/**
 * A marketing template of the server.
 */
public class OrderType {
}
