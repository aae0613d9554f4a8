/*
 * Builds a UcVisitNode describing a page object for visit tracking, starting from the @VisitPage
 * annotation on its class when there is one. getNodeByObject calls getAnnotationDetail to read
 * that annotation, gives unannotated Activities default info, fills in the class name, pid and
 * hash code, and works out a page type when none was declared.
 */
package com.platform.usercenter.tech_support.visit.util;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.platform.usercenter.tech_support.visit.UcVisitManager;
import com.platform.usercenter.tech_support.visit.annotation.VisitPage;
import com.platform.usercenter.tech_support.visit.entity.UcVisitNode;
import com.platform.usercenter.tech_support.visit.entity.UcVisitNodeStrategyEnum;
import com.platform.usercenter.tech_support.visit.entity.UcVisitPageInfo;

public class UcVisitAnnotationHelper {

    /**
     * 根据传入对象获取页面
     */
    public static UcVisitNode getNodeByObject(Object object) {
        if (object == null) {
            return null;
        }
        Class<?> cls = object.getClass();
        // An unannotated Activity still gets a blank info so that it is tracked, but under the
        // STRICT node strategy it is marked ignored; an unannotated Fragment yields no node at
        // all.
        UcVisitPageInfo info = getAnnotationDetail(cls);
        if (info == null) {
            if (object instanceof Activity) {
                info = new UcVisitPageInfo();
                if (UcVisitManager.getInstance().getNodeStrategy() == UcVisitNodeStrategyEnum.STRICT) {
                    info.ignore = true;
                }
            } else if (object instanceof Fragment) {
                return null;
            }
        }
        UcVisitNode node = UcVisitNode.copyFromPageInfo(info);
        if (node != null) {
            node.fullPath = cls.getName();
            // An annotated page may leave pid empty, and then the simple class name is used, e.g.
            // a class com.x.LoginActivity gets pid LoginActivity.
            if (TextUtils.isEmpty(node.pid)) {
                node.pid = cls.getSimpleName();
            }
            node.hashCode = object.hashCode();

            // 如果是默认类型，则自动识别
            if (node.pageType == null || node.pageType.equals("default")) {
                if (object instanceof Activity) {
                    node.pageType = "native_page";
                } else if (object instanceof DialogFragment) {
                    node.pageType = "native_dialog";
                } else if (object instanceof Fragment) {
                    node.pageType = "native_page";
                } else {
                    // 默认类型
                    node.pageType = "default";
                }
            }
        }

        return node;
    }

    public static UcVisitPageInfo getAnnotationDetail(Class<?> cls) {
        if (cls == null) {
            return null;
        }
        // Only the annotation on this exact class is read; without it the result is null.
        VisitPage page = cls.getAnnotation(VisitPage.class);
        if (page != null) {
            UcVisitPageInfo info = new UcVisitPageInfo();
            info.pid = page.pid();
            info.ignore = page.ignore();
            info.pageType = page.pageType();
            return info;
        }
        return null;
    }
}
