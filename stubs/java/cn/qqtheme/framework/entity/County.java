// Stand-in for AndroidPicker's address beans (cn.qqtheme.framework, not served here): a county.
package cn.qqtheme.framework.entity;

public class County extends Area {
}
