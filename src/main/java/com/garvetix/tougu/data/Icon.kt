package com.garvetix.tougu.data

//图标
data class Icon(
    val actionType: Int,//	int	类型（100:定阅号列表 200:精选文章 3:课程 4:点击跳转 300:分析室 400:视频直播,500:图文直播,600:语音直播）
    val advisoryColumnId: Int,//定阅号ID
    val advisoryId: Int,//文章ID
    val categoryId: Int,//板块ID
    val categoryName: String,//	string	板块名称
    val columnId: Int,//定阅号ID
    val contentType: Int,//	int	文章类型1=普通文章2=有图有视频文章
    val curriculumCategoryId: Int,//课程分类ID
    val curriculumId: Int,//	int	课程ID
    val curriculumRoomId: Int,//课程分室ID
    val goodsIds: List<String>,//商品ID	string
    val graphicId: Int,//精选文章ID
    val graphicLiveId: Int,//	int	图文直播ID
    val hasAuth: Int,//查看权限（0:无权限 1:有权限）
    val imgUrl: String,//	string	图片url
    val jumpUrl: String,//跳转链接	string	对点击跳转及如果有商品ID时
    val liveId: Int,//视频直播ID
    val name: String,//	string	列表名称
    val sort: Int,//排序
    val stockPoolId: Int,//股票池ID
    val technicalIndexId: Int,//	int	指标ID
    val tip: String,//显示文案	string	显示文案
    val videoLiveId: Int//语音直播ID
)
