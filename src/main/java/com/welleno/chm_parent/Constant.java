/*
 * Collects app-wide settings as static constants: the server base URL and the endpoint URLs built
 * from it, paging and picture limits, image URL suffixes, message attribute keys and result codes.
 * Every endpoint is fixed once, when the class is first initialized, by joining the base URL with
 * a relative path. So the chm.baseurl system property is read only at that moment, and setting it
 * later changes nothing. The nested ServerURL interface builds its image root the same way,
 * through a static method run during its own initialization.
 */
package com.welleno.chm_parent;

public class Constant {
	
	

	/**
	 * Picks the default host when chm.baseurl is unset: true chooses the plain-HTTP address and
	 * false the HTTPS one. It is false here, so the HTTPS host is the default.
	 */
	public static   final Boolean Debug=false;

	public static final int MAX_WIDTH=640;

	public static final int MAX_HEIGHT=1000;

//	服务器路径（系统属性 chm.baseurl 可指向本机的服务器替身）
	public static final String BASEURL = System.getProperty("chm.baseurl", Debug?"http://203.0.113.10:8888/":"https://app.example/");
	public static final String getCode=BASEURL+"api/user/sendCode";// 获取验证码地址
	public static final String refindPs=BASEURL+"api/user/retrievepassword";// 重置密码地址
	public static final String register=BASEURL+"api/user/register";// 注册地址
	public static final String login=BASEURL+"api/user/login";// 登录地址
	public static final String editData=BASEURL+"api/user/edit";// 修改数据
	public static final String problemfeedback=BASEURL+"api/user/problemfeedback";// 问题反馈
	public static final String getBabylist=BASEURL+"api/user/babylist";// 获取宝贝信息
	public static final String checkdefaultbaby=BASEURL+"api/user/checkdefaultbaby";
	public static final String getuerinfo=BASEURL+"api/user/info";// 获取用户信息
	public static final String addressbook=BASEURL+"api/user/get-addressbook";// 获取通讯录
	public static final String louout=BASEURL+"api/user/logout";// 注销
	public static final String updateToken=BASEURL+"api/user/newusertoken";// 新用户token
	public static final String allRelation=BASEURL+"api/relationship/list";// 获取所有关系
	public static final String allInvitationRecode=BASEURL+"api/invitation/list";// 获取所有添加记录
	public static final String sendInvitation=BASEURL+"api/invitation/send";// 发送邀请
	public static final String deleteInvitationRecode=BASEURL+"api/invitation/delete";// 删除邀请记录
	public static final String newstypelist=BASEURL+"api/news/typelist";// 获取新闻分类列表
	public static final String newslist=BASEURL+"api/news/list";// 获取新闻列表
	public static final String homedata=BASEURL+"api/commonV2/indexV2";// 获取首页数据
	public static final String studentattendance=BASEURL+"api/attendance/student";// 获取student出勤数据
	public static final String studentattendance2=BASEURL+"api/attendanceV2/student";// 获取student出勤数据2
	public static final String release=BASEURL+"api/discussion/release";// 我要发表
	public static final String discussionlist=BASEURL+"api/discussion/search";// 我要发表列表
	public static final String onpraise=BASEURL+"api/discussion/onpraise";// 赞和取消
	public static final String oncomment=BASEURL+"api/discussion/oncomment";// 评论
	public static final String deletecomment=BASEURL+"api/discussion/deletecomment";// 删除评论
	public static final String deleteallcomment=BASEURL+"api/discussion/deleteallcomment";// 删除所有评论
	public static final String operationcomment=BASEURL+"api/discussion/operationcomment";// 添加 评论 回复
	public static final String deleteDiscussion=BASEURL+"api/discussion/delete";// 删除讨论
	public static final String discussion_detail=BASEURL+"api/discussion/detail";// 讨论的详细情况
	public static final String editbaby=BASEURL+"api/user/editbaby";// 修改宝贝信息
	public static final String message=BASEURL+"api/message/latest";// 获取消息
	public static final String messagedetail=BASEURL+"api/message/list";// 获取消息详细
	public static final String commentreceived=BASEURL+"api/comment/receive";// 获取评论（收到的评论）
	public static final String praisereceived=BASEURL+"api/praise/receive";// 获取赞的信息（收到的赞的）
	public static final String mypulish=BASEURL+"api/discussion/self";// 获取我发表的内容列表
	public static final String uploadImageFile=BASEURL+"ajaxfileupload/batch";//批量上传接口地址
	public static final String USER_MAP = BASEURL+"api/user/userVo-map";
	public static final String GET_NOTICE = BASEURL+"api/new-notice/list-new-notice";
	public static final String PUBLISH_NOTICE =BASEURL+ "api/new-notice/add-new-notice";
	public static final String GET_NOTICEDETAIL =BASEURL+ "api/new-notice/get-new-notice-detail";
	public static final String updateversion = BASEURL+"api/version/get-version";
	public static final String getkeyword = BASEURL+"api/keyword/get-list-keyword";
	public static final String getschoolinfo = BASEURL+"api/school/get-school-info";
	public static final String commoninterface=BASEURL+"api/user/requestfailvalidate";
	public static final String modifypassword=BASEURL+"api/user/modify-password";
	/**
	 * Ends in an open query parameter that callers complete with the user id; id 42 gives BASEURL
	 * + 'go/comment?userId=42'.
	 */
	public static final String Share=BASEURL+"go/comment?userId=";

	/**
	 * Not final, so any code may change this shared page size at runtime, and every later reader
	 * sees the new value.
	 */
	public static int COMMON_PAGESIZE = 11;

	public static final String CHAT_ROOM = "item_chatroom";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";

	public static final   String ActivityImgParam="@640w_480h_1e_1c_75Q.jpg";
	public static final   String HEAD_PARAM="@300w_300h_1e_1c_75Q.jpg";
	public static final   String OtherImgParam="@500w_500h_1e_1c_75Q.jpg";
	public static final   String PreVidewImgParam="@640w_75Q.jpg";
	public static final  String Images = "http://img.example/app/images/";
	public static final int MAX_PIC_NUM = 9;
	public static final String ACCOUNT_REMOVED="account_removed";
	
	// 通话
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";


	public static final int SAVE_PIC_FAILURE = 0;
	public static final int SAVE_PIC_SUCCESS = 1;

	public static final Integer MIN_IMAGE_SIZE = 200000;
	public static final Integer MIN_IMAGE_SIZE_BIG = 1000000;

    /**
     * Interface fields are implicitly public static final, so this interface only groups the
     * broadcast name string.
     */
    public interface BroadCase_Constants {
		String updateShare = "updateShare";
    }

	public interface ServerURL {
		// img
		
		public static final String IMG_ACCESS_URL = initImgAccessUrl();
		
		static String initImgAccessUrl(){
			String serverURL = "";
			if(Constant.Debug){
			}
			//测试服务器
			serverURL = "http://img.example/";
			
			return serverURL + "yijia/images/";
		} 
		
	}
}
