/*
 * For each device, checks that it has a usable device model container and decides what is queued
 * for removal. Each container gets an error flag and a timestamp. The list is sorted with
 * error-free entries first and newer before older, and all but the first are removed when any
 * entry is error-free. When none is error-free, the device, all its containers and its IP/MAC
 * entries are removed instead. The check stops with an ERROR if no PSM is labelled "KERNEL".
 */
package com.renvaza.tool.dbcheck.check;

import com.renvaza.tool.dbcheck.model.DatabaseModel;
import com.renvaza.tool.dbcheck.model.DatabaseModelHelper;
import com.renvaza.tool.dbcheck.model.DbDevice;
import com.renvaza.tool.dbcheck.model.DbGuiContainer;
import com.renvaza.tool.dbcheck.model.DbIpMacAddr;
import com.renvaza.tool.dbcheck.model.DbModelContainer;
import com.renvaza.tool.dbcheck.model.DbModelStatus;
import com.renvaza.tool.dbcheck.model.DbPsm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CheckDeviceModel extends AbstractCheck
{

    public CheckDeviceModel(DatabaseModel model, TestResultHolder testResults)
    {
        super(model, testResults);
    }

    // Error-free entries first, then newest timestamp first
    static Comparator<DeviceMcInfo> COMPARATOR;

    private class DeviceMcInfo
    {
        final DbModelContainer mcDevice;
        final long             timestamp;
        final boolean          error;
        final int              mcChildren;

        DeviceMcInfo(DbModelContainer mcDevice, long timestamp, boolean error, int mcChildren)
        {
            this.mcDevice   = mcDevice;
            this.timestamp  = timestamp;
            this.error      = error;
            this.mcChildren = mcChildren;
        }
    }

    {
        // Assigned by an instance initializer, so this static field is set again each time a
        // CheckDeviceModel is constructed and is null before the first one.
        COMPARATOR = new Comparator<DeviceMcInfo>()
                {
                    @Override
                    public int compare(DeviceMcInfo dmc1, DeviceMcInfo dmc2)
                    {
                        if (dmc2.error != dmc1.error)
                        {
                            // When the error flags differ, the entry without an error sorts first:
                            // if dmc2 has the error, -1 puts dmc1 ahead.
                            return dmc2.error ? -1 : 1;
                        }
                        if (dmc2.timestamp != dmc1.timestamp)
                        {
                            // Larger timestamp first: for entries with timestamps 100 and 200,
                            // compare returns 1 when the 100 entry is first, so 200 sorts ahead.
                            return dmc2.timestamp > dmc1.timestamp ? 1 : -1;
                        }
                        return 0;
                    }
                };
    }

    @Override
    public void check()
    {
        printInfo("DeviceModel.check");

        // -1 means not found; the first PSM labelled "KERNEL" wins.
        long kernelPsmId = -1;
        for (DbPsm psm: model.getPsmList())
        {
            if (psm.getLabel().equals("KERNEL"))
            {
                kernelPsmId = psm.getDbId();
                break;
            }
        }

        if (kernelPsmId == -1)
        {
            testResults.testResult(TestResult.Category.ERROR, "Psm", "Kernel PSM not found", null);
            return;
        }

        for (DbDevice device: model.getDeviceList())
        {
            checkDeviceStructure(device, kernelPsmId);
        }
    }

    private void checkDeviceStructure(DbDevice device, long kernelPsmId)
    {
        List<DbModelContainer> mcDeviceList =
                DatabaseModelHelper.getModelContainerListOfDevice(model, device);
        if (mcDeviceList.isEmpty())
        {
            testResults.testResult(TestResult.Category.ERROR, "Device", "no device ModelContainer found", device);
            return;
        }

        List<DeviceMcInfo> dmiList = new ArrayList<>();

        for (DbModelContainer mcDevice: mcDeviceList)
        {
            dmiList.add(checkDeviceStructure(mcDevice, device, kernelPsmId));
        }
        // After sorting, index 0 is the container that is kept when any entry is error-free.
        Collections.sort(dmiList, COMPARATOR);

        boolean oneDeviceIsOK = false;
        for (DeviceMcInfo dmi: dmiList)
        {
            if (!dmi.error)
            {
                oneDeviceIsOK = true;
            }
        }
        if (!oneDeviceIsOK)
        {
            testResults.testResult(TestResult.Category.ERROR, "Device", "Remove Device", device);
        } else if (mcDeviceList.size() > 1)
        {
            String removeMsg = oneDeviceIsOK ? "Remove " + (mcDeviceList.size() - 1) + " MCs" : "Remove Device";
            testResults.testResult(TestResult.Category.ERROR, "Device", "multiple ModelContainers found: " + mcDeviceList.size() + ", " + removeMsg, device);
        }

        // Removes every entry after the first when one is error-free, and every entry when none
        // is; for example, three containers with one error-free keep only that one and remove two.
        int i = 0;
        for (DeviceMcInfo dmi: dmiList)
        {
            if (!oneDeviceIsOK || i > 0)
            {
                addDeviceModelContainerToRemove(dmi.mcDevice);
            }
            ++i;
        }
        if (!oneDeviceIsOK)
        {
            addDeviceToRemove(device);
        }
    }

    private void addDeviceModelContainerToRemove(DbModelContainer mcDevice)
    {
        // The container's GUI containers and model status are queued only when a status exists;
        // the container itself is always queued.
        DbModelStatus msDevice =
                DatabaseModelHelper.getModelStatusForModelContainer(model, mcDevice);
        if (msDevice != null)
        {
            List<DbGuiContainer> deviceGcList =
                    DatabaseModelHelper.getGuiContainerList(model, mcDevice);

            for (DbGuiContainer gcDevice: deviceGcList)
            {
                testResults.addObjectToRemove(gcDevice);
            }
            testResults.addObjectToRemove(msDevice);
        }
        testResults.addObjectToRemove(mcDevice);
    }

    private void addDeviceToRemove(DbDevice device)
    {
        List<DbIpMacAddr> ipMacAddrList = DatabaseModelHelper.getIpMacAddrList(model, device);

        for (DbIpMacAddr ipMacAddr: ipMacAddrList)
        {
            testResults.addObjectToRemove(ipMacAddr);
        }
        testResults.addObjectToRemove(device);
    }
    
    /**
     * Marks an error when the child count is 0, when it is 1 and the device's PSM is not the
     * kernel PSM, when there is no model status, or when there is a status but no GUI containers.
     * Two or more children pass the child test whatever the PSM is.
     */
    private DeviceMcInfo checkDeviceStructure(DbModelContainer mcDevice, DbDevice device, long kernelPsmId)
    {
        long timestamp = mcDevice.getTimestamp();
        boolean error = false;
        int mcChildren =
                DatabaseModelHelper.getModelContainerListOfDevice(model, mcDevice).size();
        
        if (mcChildren == 0)
        {
            error = true;
        }else if (mcChildren == 1)
        {
            if (device.getPsmId() != kernelPsmId)
            {
                error = true;
            }
        }
        DbModelStatus ms = DatabaseModelHelper.getModelStatusForModelContainer(model, mcDevice);
        if (ms == null)
        {
            error = true;
        } else
        if (DatabaseModelHelper.getGuiContainerList(model, mcDevice).isEmpty())
        {
            error = true;
        }
        
        return new DeviceMcInfo(mcDevice, timestamp, error, mcChildren);
    }
}
