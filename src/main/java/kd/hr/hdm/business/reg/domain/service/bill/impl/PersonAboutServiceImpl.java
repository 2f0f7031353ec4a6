/*
 * Writes one person cross-data record (hdm_personcrossdata) per bill with the given code.
 */
package kd.hr.hdm.business.reg.domain.service.bill.impl;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hdm.business.reg.domain.service.bill.IPersonAboutService;

public class PersonAboutServiceImpl implements IPersonAboutService {

    private static final IPersonAboutService INSTANCE = new PersonAboutServiceImpl();

    public static IPersonAboutService getInstance() {
        return INSTANCE;
    }

    @Override
    public void doUpdatePersonCrossData(DynamicObject[] bills, String code) {
        // A new helper per call, bound to hdm_personcrossdata; each record starts from
        // generateEmptyDynamicObject rather than from an existing row.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hdm_personcrossdata");
        // One record per bill is built and all of them go to the store in a single save; an empty
        // bills array leads to saving an empty array.
        helper.save(Arrays.stream(bills).map(bill -> {
            DynamicObject crossData = helper.generateEmptyDynamicObject();
            crossData.set("billid", bill.getPkValue());
            // Reads the person id through the bill's person reference, so that field has to be
            // loaded on the bills passed in.
            crossData.set("person_id", bill.getLong("person.id"));
            crossData.set("code", code);
            return crossData;
        }).toArray(DynamicObject[]::new));
    }
}
