/*
 * Declares the client the managers use: typed get and post calls by relative path, plus a login
 * that returns an int.
 */
package ua.com.syrovel.core.interfaces;

import java.io.UnsupportedEncodingException;

public interface BmsClient {
     <T> T getForObject(String url, Class<T> object);
     <T> T postForObject(String url, Class<T> object, Object param);
     int login(String user, String pass) throws UnsupportedEncodingException;
}
