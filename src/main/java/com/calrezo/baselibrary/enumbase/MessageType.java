package com.calrezo.baselibrary.enumbase;

/**
 * 消息类型
 */
public enum MessageType {
	/** 嘟嘟紧急通知*/
	POIN_NOTIC(1),
	/** 嘟嘟紧急报警*/
	POIN_ALARM(2),
	/** 嘟嘟房主推送*/
	ADMIN_PUSH(3),
	/** 嘟嘟厂商推送*/
	VENDOR_PUSH(4),
	/** 设备状态信息*/
	DEVICE_INFO(5),
	/** 申请分享/退出分享*/
	SUBSCRIBE_INFO(6),
	/** 设备上下线通知*/
	DEVICE_ONLINE_NOTIC(7),
	/** 设备上下线报警*/
	DEVICE_ONLINE_ALARM(8),
	/** 房屋信息更新通知*/
	HOME_INFO(9);

	/**
	 * Fixed code, independent of declaration order; values run 1 to 9.
	 */
	int value;

	MessageType(int value) {
		this.value = value;
	}
	public int getValue() {
		return value;
	}
}
