package com.quavafen.link.main.bean;

/**
 * The server's user centre ("my" page).
 */
public class CaesarMinePageBean {
}
