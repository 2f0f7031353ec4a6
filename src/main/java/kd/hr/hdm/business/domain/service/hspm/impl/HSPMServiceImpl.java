/*
 * Employee files in hspm_ermanfile; a primary file has isprimary "1".
 */
package kd.hr.hdm.business.domain.service.hspm.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hdm.business.domain.service.hspm.IHSPMService;

public class HSPMServiceImpl implements IHSPMService {

    private static final IHSPMService INSTANCE = new HSPMServiceImpl();

    /**
     * One helper bound to hspm_ermanfile serves every query and save of the shared instance.
     */
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hspm_ermanfile");

    public static IHSPMService getInstance() {
        return INSTANCE;
    }

    @Override
    public DynamicObject[] listPrimaryErManFilesByEmpNumber(List<String> numbers) {
        // Only files with isprimary "1" whose number is in the list come back, with org, position
        // and job loaded for the import builder. A number with no primary file is simply absent.
        return helper.query("id,number,person,org,position,job", new QFilter[]{new QFilter("number", "in", numbers),
                new QFilter("isprimary", "=", "1")});
    }

    @Override
    public DynamicObject getErManFile(long fileId) {
        DynamicObject[] files = helper.query("id", new QFilter[]{new QFilter("id", "=", fileId)});
        // Only the id field is loaded. An unknown id gives null instead of an empty object.
        return files.length == 0 ? null : files[0];
    }

    @Override
    public void saveErManFiles(DynamicObject[] files) {
        helper.save(files);
    }
}
