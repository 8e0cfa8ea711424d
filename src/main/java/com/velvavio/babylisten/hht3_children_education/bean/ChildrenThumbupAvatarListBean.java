/*
 * Avatar list reply that uses BaseBean with ChildrenThumbupAvatarItemBean as its item type and
 * adds no members of its own.
 */
package com.velvavio.babylisten.hht3_children_education.bean;

import com.velvavio.babylisten.bean.BaseBean;

public class ChildrenThumbupAvatarListBean extends BaseBean<ChildrenThumbupAvatarItemBean>{
}
