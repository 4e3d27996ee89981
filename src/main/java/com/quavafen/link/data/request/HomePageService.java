package com.quavafen.link.data.request;

/**
 * Retrofit endpoints of the home pages.
 */
public interface HomePageService {
}
