package com.privonix.baselibrary.util;

/**
 * 对话框工具，BaseActivity只持有其引用
 */
public class DialogHelper {
}
