/*
 * Posting type of transfer bills, taken from the bill's posting before the transfer (bdepemp).
 */
package kd.hr.hdm.business.domain.transfer.utils;

import kd.bos.dataentity.entity.DynamicObject;

public class PostypeUtil {

    /**
     * 调动前后的任职经历类型、任职状态取原任职
     */
    public static void setPostype(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            Object postype = bill.get("bdepemp.postype");
            Object posstatus = bill.get("bdepemp.posstatus");
            bill.set("beforepostype", postype);
            bill.set("beforeposstatus", posstatus);
            bill.set("postype", postype);
            bill.set("posstatus", posstatus);
        }
    }
}
