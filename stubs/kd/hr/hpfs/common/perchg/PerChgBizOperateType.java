// Stand-in for the platform: the kinds of person-change operation.
package kd.hr.hpfs.common.perchg;

public enum PerChgBizOperateType {
    CHGOPERATION_EFFECT,
    CHGOPERATION_DISCARDSCHEDULE
}
