/*
 * Plain mutable record of device and GPU facts that IxbetraCollector fills in field by field and
 * that toString flattens into the text sendInfo encodes and uploads.
 */
package org.ixbetra.SDK;

public class IxbetraDeviceInfo {
    public String model = "";                   // 设备型号
    public String systemVersion = "";           // 系统版本
    public String onlyId = "";                  // 设备唯一ID
    public String cpuModel = "";
    public String packageName = "";             // 包名

    /**
     * Filled from the GL strings and extension list by collectGPUInfo; the EGL10 path leaves
     * glVersion empty.
     */
    public String gpuRender = "";
    public String gpuVendor = "";
    public String glVersion = "";
    public boolean isSupportETC1 = false;
    public boolean isSupportPVRTC = false;
    public boolean isSupportATITC = false;
    public boolean isSupportS3TC = false;
    public boolean isSupportETC2 = false;
    public boolean isSupportASTC = false;
    public boolean isSupportNPOT = false;
    public boolean isSupportVAO = false;
    /**
     * Stay 0 when the GPU probe returns early or takes the EGL10 path.
     */
    public int maxTextureSize = 0;
    public int maxTextureUnits = 0;

    /**
     * Sets the same defaults as the field initializers.
     */
    public IxbetraDeviceInfo() {
        model = "";                   // 设备型号
        systemVersion = "";           // 系统版本
        onlyId = "";                  // 设备唯一ID
        cpuModel = "";
        packageName = "";             // 包名

        gpuRender = "";
        gpuVendor = "";
        glVersion = "";
        isSupportETC1 = false;
        isSupportPVRTC = false;
        isSupportATITC = false;
        isSupportS3TC = false;
        isSupportETC2 = false;
        isSupportASTC = false;
        isSupportNPOT = false;
        isSupportVAO = false;
        maxTextureSize = 0;
        maxTextureUnits = 0;
    }

    @Override
    public String toString() {
        // Joins name=value pairs with commas in declaration order. Strings are written as they
        // are, without escaping, and booleans print as true or false.
        String infoStr = "model="+model
                +",systemVersion="+systemVersion
                +",onlyId="+onlyId
                +",cpuModel="+cpuModel
                +",packageName="+packageName
                +",gpuRender="+gpuRender
                +",gpuVendor="+gpuVendor
                +",glVersion="+glVersion
                +",isSupportETC1="+isSupportETC1
                +",isSupportPVRTC="+isSupportPVRTC
                +",isSupportATITC="+isSupportATITC
                +",isSupportS3TC="+isSupportS3TC
                +",isSupportETC2="+isSupportETC2
                +",isSupportASTC="+isSupportASTC
                +",isSupportNPOT="+isSupportNPOT
                +",isSupportVAO="+isSupportVAO
                +",maxTextureSize="+maxTextureSize
                +",maxTextureUnits="+maxTextureUnits;
        return infoStr;
    }
}
