/*
 * Reads and writes the employee files (hspm_ermanfile).
 */
package kd.hr.hdm.business.domain.service.hspm;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.service.hspm.impl.HSPMServiceImpl;

public interface IHSPMService {

    /**
     * Returns the shared HSPMServiceImpl instance.
     */
    static IHSPMService getInstance() {
        return HSPMServiceImpl.getInstance();
    }

    /**
     * 根据员工编号查询主任职档案
     */
    DynamicObject[] listPrimaryErManFilesByEmpNumber(List<String> numbers);

    /**
     * 根据id查询档案，不存在时返回null
     */
    DynamicObject getErManFile(long fileId);

    /**
     * Persists the given files through the file entity. Effecting a transfer uses it to store the
     * new org, position and job.
     */
    void saveErManFiles(DynamicObject[] files);
}
