/*
 * Stand-in for xUtils 2's HttpHandler: the handle of a running request (the app keeps none).
 */
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
