/*
 * Person-change template handler of the transfer bill.
 */
package kd.hr.hdm.business.domain.transfer.handler;

import java.util.Arrays;
import java.util.List;

import kd.hr.hdm.business.common.HPFSTemplatePropertyHandler;

public class TransferHPFSTemplatePropertyHandler extends HPFSTemplatePropertyHandler {

    /**
     * The handler keeps no state, so one instance serves all callers.
     */
    private static final TransferHPFSTemplatePropertyHandler INSTANCE = new TransferHPFSTemplatePropertyHandler();

    public static TransferHPFSTemplatePropertyHandler getInstance() {
        return INSTANCE;
    }

    @Override
    protected List<String> getChgFields() {
        // setPerChgInfo copies these transfer bill fields into the person-change info. Object
        // values such as ermanfile are stored as their primary key.
        return Arrays.asList("ermanfile", "affaction", "arealityorg", "arealityposition", "arealityjob", "realitydate");
    }
}
