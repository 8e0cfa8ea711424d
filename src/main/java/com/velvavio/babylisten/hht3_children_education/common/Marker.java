package com.velvavio.babylisten.hht3_children_education.common;

/**
 * Empty interface; declares no members.
 */
public interface Marker {
}
