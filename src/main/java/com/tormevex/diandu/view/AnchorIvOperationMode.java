package com.tormevex.diandu.view;

/**
 * @category 锚点图片操作模式
 */
public enum AnchorIvOperationMode {
    /**
     * @category 正常模式, 对应能实际的点击功能
     */
    CLICK,

    /**
     * @category 标记模式, 对应能去标记锚点的功能
     */
    MARK,
}
