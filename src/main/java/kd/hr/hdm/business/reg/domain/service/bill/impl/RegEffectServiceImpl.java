/*
 * Writes regularization onto the employee files: the status, the regularization date on effect, the
 * new probation end on a postponement; effected and postponed bills whose file was updated are marked
 * synchronized.
 */
package kd.hr.hdm.business.reg.domain.service.bill.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.domain.service.hspm.IHSPMService;
import kd.hr.hdm.business.reg.domain.repository.bill.HDMRegBaseBillRepository;
import kd.hr.hdm.business.reg.domain.service.bill.IRegEffectService;
import kd.hr.hdm.common.reg.enums.RegBusinessStatusEnum;

public class RegEffectServiceImpl implements IRegEffectService {

    private static final IRegEffectService INSTANCE = new RegEffectServiceImpl();

    public static IRegEffectService getInstance() {
        return INSTANCE;
    }

    @Override
    public void updateReg(List<DynamicObject> bills) {
        // Copies the bill's regstatus onto the file; unlike effectReg and delayReg, the bills are
        // neither marked synchronized nor saved.
        updateFiles(bills, (bill, file) -> file.set("regstatus", bill.get("regstatus")));
    }

    @Override
    public void updateReg(DynamicObject[] bills) {
        updateReg(Arrays.asList(bills));
    }

    @Override
    public void effectReg(List<DynamicObject> bills) {
        // Only bills whose file was found get syncstatus 1; a bill without a file keeps its
        // earlier sync status.
        syncBills(updateFiles(bills, (bill, file) -> {
            file.set("regstatus", RegBusinessStatusEnum.ALREADY_REGED.getCode());
            // The file's status becomes code 3 whatever regstatus the bill carries, and regdate
            // takes the bill's effectdate as is.
            file.set("regdate", bill.get("effectdate"));
        }));
    }

    @Override
    public void delayReg(List<DynamicObject> bills) {
        // Only probationenddate changes; the file's regstatus stays as it was.
        syncBills(updateFiles(bills, (bill, file) -> file.set("probationenddate", bill.get("postponedate"))));
    }

    /** Changes and saves the files of the bills; returns the bills whose file was found. */
    private List<DynamicObject> updateFiles(List<DynamicObject> bills, BiConsumer<DynamicObject, DynamicObject> change) {
        IHSPMService hspmService = IHSPMService.getInstance();
        // Filled inside the stream below; it is complete once toArray has run, which happens
        // before saveErManFiles is called.
        List<DynamicObject> updated = new ArrayList<>();
        hspmService.saveErManFiles(bills.stream().map(bill -> {
            // One file lookup per bill. A null result leaves the bill out of both the saved files
            // and the returned list.
            DynamicObject file = hspmService.getErManFile(bill.getLong("ermanfile.id"));
            if (file != null) {
                change.accept(bill, file);
                updated.add(bill);
            }
            return file;
        }).filter(Objects::nonNull).toArray(DynamicObject[]::new));
        // The input order is kept, minus bills that had no file. For example, three bills whose
        // second has no file return the first and the third.
        return updated;
    }

    private void syncBills(List<DynamicObject> bills) {
        // The flag is set in memory and then all bills go out in one repository save; an empty
        // list saves an empty array.
        bills.forEach(bill -> bill.set("syncstatus", "1"));
        HDMRegBaseBillRepository.getInstance().save(bills.toArray(new DynamicObject[0]));
    }
}
