/*
 * Person-change template handler of the part-time application bill.
 */
package kd.hr.hdm.business.domain.parttime;

import java.util.Arrays;
import java.util.List;

import kd.hr.hdm.business.common.HPFSTemplatePropertyHandler;

public class ParttimeHPFSTemplateHandler extends HPFSTemplatePropertyHandler {

    /**
     * The handler keeps no state, so this one instance serves all callers.
     */
    private static final ParttimeHPFSTemplateHandler INSTANCE = new ParttimeHPFSTemplateHandler();

    public static ParttimeHPFSTemplateHandler getInstance() {
        return INSTANCE;
    }

    @Override
    protected List<String> getChgFields() {
        // setPerChgInfo reads each of these names from every part-time bill, so each must be a
        // field of that bill. Object values are written as their primary key, and other values are
        // written as they are.
        return Arrays.asList("partperson", "affaction", "aadminorg", "apositiontype", "astdposition", "aposition", "bjob", "startdate");
    }
}
