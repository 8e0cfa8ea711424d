/*
 * Wraps a HashSet in Collections.synchronizedSet, so single add and remove calls are synchronized,
 * and adds two static string concatenation helpers.
 */
package com.velvavio.babylisten.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;

/**
 * 线程安全的集合
 */
public class SyncSet<T>{
    private Set<T> set;

    public SyncSet(){
        set = Collections.synchronizedSet(new HashSet<T>());
    }

    static String concatStrings(String... strings) {
        String result = "";
        for (String s : strings) {
            result += s;
        }
        return result;
    }

    /**
     * The strings come first, then each pair's name and value, with no separators. For example
     * ("a","b") with a pair k=v gives "abkv".
     */
    static String buildQueryString(List<NameValuePair> list, String... strings) {
        String result = "";
        for (String s : strings) {
            result += s;
        }
        for (NameValuePair pair : list) {
            result += pair.getName();
            result += pair.getValue();
        }
        return result;
    }

    boolean add(T t){
        return set.add(t);
    }

    boolean remove(T t){
        return set.remove(t);
    }
}
