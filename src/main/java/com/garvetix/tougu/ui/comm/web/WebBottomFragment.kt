package com.garvetix.tougu.ui.comm.web

/**
 * WebBottomActivity 的网页：与 AppWebFragment 相同的 H5 页面与 JS 交互，显示在无标题栏的半透明页面上。
 */
class WebBottomFragment : AppWebFragment()
