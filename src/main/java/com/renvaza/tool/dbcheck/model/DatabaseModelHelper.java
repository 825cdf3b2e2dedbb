package com.renvaza.tool.dbcheck.model;

import com.renvaza.tool.dbcheck.load.DbId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static lookups over the lists of a DatabaseModel. Most methods scan a whole list on every call.
 */
public class DatabaseModelHelper {

    /**
     * Return a list of {@link DbModelContainer} instances, that are directly attached to the device.
     * @param model {@link DatabaseModel}
     * @param device {@link DbDevice} the returned model containers are attached to.
     * @return list of model container.
     */
    public static List<DbModelContainer> getModelContainerListOfDevice(DatabaseModel model, DbDevice device) {

        List<DbModelContainer> ret = new ArrayList<>();

        for (DbModelContainer mc : model.getModelContainerList()) {

            // Device id 0 means no device, so containers without a device never match, even if the
            // passed device had id 0.
            if ((mc.getDeviceId() != 0) && (mc.getDeviceId() == device.getDbId())) {

                // Found!
                ret.add(mc);
            }
        }

        return ret;
    }

    /**
     * All {@link DbModelContainer} instances are representing a node in the "model container" tree.<br/>
     * Each {@link DbModelContainer} with associated {@link DbGuiContainer}: The model container itself will never be shown directly
     * by the Client, but several {@link DbGuiContainer} will be shown for this model container, giving different "views"
     * to the model information.
     *
     * @param model DatabaseModel
     * @param deviceMc The model container, for which the GUI containers shall be returned.
     * @return List (may be empty) with {@link DbGuiContainer} instances, that associated with
     * the passed {@link DbModelContainer}.
     */
    public static List<DbGuiContainer> getGuiContainerList(DatabaseModel model, DbModelContainer deviceMc) {

        List<DbGuiContainer> ret = new ArrayList<>();

        // Two-step join from model container to model status to GUI container. The cost is model
        // statuses times GUI containers.
        for (DbModelStatus ms : model.getModelStatusList()) {

            if (ms.getModelContainerId() == deviceMc.getDbId()) {

                for (DbGuiContainer gc : model.getGuiContainerList()) {

                    if (gc.getModelStatusId() == ms.getDbId()) {
                        ret.add(gc);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Return all IP-Mac addresses for the device.
     * @param model {@link DatabaseModel}s
     * @param device {@link DbDevice}, for which the IP-MAC addresses shall be returned.
     * @return List (may be empty) of {@link DbIpMacAddr}
     */
    public static List<DbIpMacAddr> getIpMacAddrList(DatabaseModel model, DbDevice device) {

        List<DbIpMacAddr> ret = new ArrayList<>();

        for (DbIpMacAddr ipMacAddr : model.getIpMacAddrList()) {
            if (ipMacAddr.getDeviceId() == device.getDbId()) {
                ret.add(ipMacAddr);
            }
        }

        return ret;
    }

    /**
     * Return a list of {@link DbModelContainer} instances, that are attached to the device represented by the modelContainer.
     * @param model {@link DatabaseModel}
     * @param deviceMc parent {@link DbModelContainer} of the returned model containers.
     * @return list of model container.
     */
    public static Collection<DbModelContainer> getModelContainerListOfDevice(DatabaseModel model, DbModelContainer deviceMc) {

        // A set, so a container reached twice appears only once. The result includes deviceMc
        // itself.
        Set<DbModelContainer> ret = new HashSet<>();

        addChildren(model, deviceMc, ret);

        return ret;
    }

    /**
     * Recursive method to determine the whole sub tree of a given node.
     * @param model {@link DatabaseModel}
     * @param root {@link DbModelContainer}
     * @param subTree set containing the tree
     */
    private static void addChildren(DatabaseModel model, DbModelContainer root, Collection<DbModelContainer> subTree) {

        // The root is added before its children are looked up, so a leaf is still part of the
        // result.
        subTree.add(root);

        // Maps a parent id to its children. The map returns null when a container has no children.
        Collection<DbModelContainer> children = model.getModelContainersByParentId().get(root.getDbId());
        if (children == null) {
            return;
        }

        for (DbModelContainer child : children) {
            addChildren(model, child, subTree);
        }
    }

    /**
     * Calculate and return the label of a GuiContainer (includes possible link-information).
     * @param gc {@link DbGuiContainer}
     * @return label
     */
    public static String getLabelOfModelContainer(DatabaseModel model, DbGuiContainer gc) {

        // For example, label "Port 1" with id 17, linked to id 23 labelled "Uplink", gives "Port 1
        // (17) (Link) -> Uplink (23)". Link chains are followed recursively. If the linked
        // container is not found, the text ends with " -> ".
        String ret = gc.getLabel() + " (" + gc.getDbId() + ")";

        boolean isLink = gc.getLinkedGuiContainerId() != 0;
        if (isLink) {
            ret = ret + " (Link) -> ";

            DbGuiContainer linkedGc = model.getGuiContainer(gc.getLinkedGuiContainerId());
            if (linkedGc != null) {
                ret = ret + getLabelOfModelContainer(model, linkedGc);
            }
        }
        return ret;
    }

    /**
     * Calculate and return the type of the {@link DbModelContainer}
     * @param model
     * @param mc
     * @return Type of modelContainer (as string). Short: <PropertyType>.<InstanceValue>
     */
    public static String getPropertyTypeLabelOfModelContainer(DatabaseModel model, DbModelContainer mc) {

        // Get name of PropertyType
        String ret = "";
        // The parent's label is computed recursively in full first. It is then kept only when it
        // matches one of the prefixes below.
        String parent = "";
        if (mc.getParentModelContainerId() != 0) {

            // Some PropertyTypes with instance were like Port.<Instance>, WlanPort.<Instance>, Interface.<Instance> and Module.<Instance>
            // They are shown with their <Instance> and their parent (e.g. Port) in the treeview.
            parent = getPropertyTypeLabelOfModelContainer(model, model.getModelContainer(mc.getParentModelContainerId()));
            // Only these prefixes keep the parent. "Aca" is also kept without an instance suffix.
            if ((parent.startsWith("Port.") == false)
                && (parent.startsWith("WlanPort.") == false)
                && (parent.startsWith("Interface.") == false)
                && (parent.startsWith("Protocol.") == false)
                && (parent.startsWith("Powersupply.") == false)
                && (parent.startsWith("Relay.") == false)
                && (parent.startsWith("Fan.") == false)

                && (parent.startsWith("Aca.") == false)
                && (parent.equals("Aca") == false)

                && (parent.startsWith("Module.") == false)) {
                parent = "";
            }
        }
        // With property type id 0 the label stays empty, and no instance is added either.
        if (mc.getPropertyTypeId() != 0) {
            DbPropertyType pt = model.getPropertyType(mc.getPropertyTypeId());
            if (pt != null) {
                ret = ret + pt.getName();
            }

            // List <PropertyType>.<Instance>
            if (mc.getInstance() != null && mc.getInstance().isEmpty() == false) {
                if (ret.isEmpty() == false) {
                    ret = ret + ".";
                }
                ret = ret + mc.getInstance();
            }
        }
        if (parent.isEmpty() == false) {
            ret = parent + ": " + ret;
        }

        return ret;
    } 

    /**
     * Check, if the portGc or its parent should shown in some connection in the GUI.
     * @param model {@link DatabaseModel}
     * @param portGc {@link DbGuiContainer}
     */
    public static boolean portIsInConnection(DatabaseModel model, DbGuiContainer portGc) {

        // Get type of portGc
        DbModelStatus ms = model.getModelStatus(portGc.getModelStatusId());
        // The model status, model container and property type must all exist; none of them is
        // checked for null.
        DbModelContainer mc = model.getModelContainer(ms.getModelContainerId());
        DbPropertyType pt = model.getPropertyType(mc.getPropertyTypeId());
        // Port and WlanPort are checked directly. The four port sub-types switch to their parent
        // GUI container, which is taken to be the port.
        if ((pt.getName().equals("Port") == true) || (pt.getName().equals("WlanPort") == true)) {

            // OK, portGc is directly Port in a connection.
        } else if ((pt.getName().equals("PortLink") == true)
              || (pt.getName().equals("PortInLoad") == true)
              || (pt.getName().equals("PortOutLoad") == true)
              || (pt.getName().equals("PortRedundancy") == true)) {

            // OK, parent element is a port in the connection view.
            portGc = model.getGuiContainer(portGc.getParentGuiContainerId());
        } else {
            return false;
        }

        // Now check, if their are links in some connection to this port.
        List<DbGuiContainer> portLinks = getLinksToGuiContainer(model, portGc);
        // Returns true as soon as some container linking to the port has a connection as its
        // parent.
        for (DbGuiContainer connectionGc : getConnectionList(model)) {

            for (DbGuiContainer portLink : portLinks) {
                if (portLink.getParentGuiContainerId() == connectionGc.getDbId()) {

                    // Stop, if relation found.
                    return true;
                }
            }
        }
        return false;
    }

    /** Cache variables for {@link #getConnectionList(DatabaseModel)}: the list and the model it was built from */
    private static List<DbGuiContainer> connectionList = null;
    private static DatabaseModel connectionListModel = null;

    /**
     * return a list (having a cache) of all GuiContainers, that are connections.
     * @param model {@link DatabaseModel}
     * @return list of {@link DbGuiContainer}, that are set as "isConnection".
     */
    public static synchronized List<DbGuiContainer> getConnectionList(DatabaseModel model) {

        // Built once for each model passed. Later calls with the same model return that same list
        // without rereading it.
        if (connectionList == null || connectionListModel != model) {
            connectionList = new ArrayList<>();
            connectionListModel = model;
            for (DbGuiContainer gc : model.getGuiContainerList()) {
                if (gc.isConnection() == true) {
                    connectionList.add(gc);
                }
            }
        }

        return connectionList;
    }

    /**
     * Return all GuiContainers, that hold a link to guiContainer.
     * @param model
     * @param guiContainer
     */
    public static List<DbGuiContainer> getLinksToGuiContainer(DatabaseModel model, DbGuiContainer guiContainer) {

        List<DbGuiContainer> ret = new ArrayList<>();
        for (DbGuiContainer gc : model.getGuiContainerList()) {
            if (gc.getLinkedGuiContainerId() == guiContainer.getDbId()) {
                ret.add(gc);
            }
        }
        return ret;
    }

    /**
     * Get {@link DbStatusConfigEntry} for {@link DbStatusConfiguration}
     * @param model
     * @param sc
     * @return List with {@link DbStatusConfigEntry} instances (may be empty)
     */
    public static List<DbStatusConfigEntry> getStatusConfigEntryForStatusConfiguration(DatabaseModel model, DbStatusConfiguration sc) {

        List<DbStatusConfigEntry> ret = new ArrayList<>();

        for (DbStatusConfigEntry sce : model.getStatusConfigEntryList()) {

            if (sce.getStatusConfigurationId() == sc.getDbId()) {
                ret.add(sce);
            }
        }
        return ret;
    }

    /**
     * Get the {@link DbModelStatus} for {@link DbModelContainer}
     * @param model
     * @param mc
     * @return {@link DbModelStatus} instance, or null, if not found.
     */
    public static DbModelStatus getModelStatusForModelContainer(DatabaseModel model, DbModelContainer mc) {

        for (DbModelStatus ms : model.getModelStatusList()) {

            // Returns the first match only; a model container id of 0 never matches.
            if ((ms.getModelContainerId() != 0) && (ms.getModelContainerId() == mc.getDbId())) {
                return ms;
            }
        }
        return null;
    }

    /**
     * Get the {@link DbStatusConfiguration} for {@link DbModelStatus}
     * @param model
     * @param ms
     * @return {@link DbStatusConfiguration} instance, or null, if no statusconfiguration is set for this model status
     */
    public static DbStatusConfiguration getStatusConfigurationForModelStatus(DatabaseModel model, DbModelStatus ms) {
        // Status configuration id 0 means none is set, so null is returned without a lookup.
        if (ms.getStatusConfigurationId() != 0) {
            return model.getStatusConfiguration(ms.getStatusConfigurationId());
        }
        return null;
    }

    /**
     * Return the device instance, the passed DbModelContainer is attached to.
     * @param model {@link DatabaseModel}
     * @param mc {@link DbModelContainer}
     * @return The Device instance, the passed model container is attached to, or null, if the model container is no device.
     */
    public static DbDevice getDeviceForModelContainer(DatabaseModel model, DbModelContainer mc) {

        // Device id 0 means the container is not a device.
        if (mc.getDeviceId() == 0) {
            return null;
        }

        return model.getDevice(mc.getDeviceId());
    }

    /**
     * Return the modelcontainer that represents the device, to which the pass mc is attached.
     * @param model
     * @param mc
     */
    public static DbModelContainer getRootModelContainer(DatabaseModel model, DbModelContainer mc) {

        // Climbs the parent chain until DbId reports a null parent. Returns null if a parent id
        // cannot be resolved.
        while ((mc != null) && (DbId.isNull(mc.getParentModelContainerId()) == false)) {

            // ModelContainer is represented by another one by the parentModelContainerId
            mc = model.getModelContainer(mc.getParentModelContainerId());
        }

        return mc;
    }

    /**
     * Return the ip address of the device, we the modelcontainer belongs to.
     * @param model
     * @param mc
     */
    public static String getIpAddrOfModelContainer(DatabaseModel model, DbModelContainer mc) {

        // The device is looked up on the root container, not on mc itself.
        mc = getRootModelContainer(model, mc);
        if (mc != null) {

            DbDevice device = getDeviceForModelContainer(model, mc);
            if (device != null) {
                return getIpAddrOfDevice(model, device);
            }
        }

        // "Unknown" means no root or no device was found. An empty string from getIpAddrOfDevice
        // means the device has no management address.
        return "Unknown";
    }

    /**
     * Return the management ip address of the device.
     * @param model
     * @param device
     */
    public static String getIpAddrOfDevice(DatabaseModel model, DbDevice device) {

        // Returns the first management address found for the device.
        for (DbIpMacAddr ipMacAddr : model.getIpMacAddrList()) {

            if ((ipMacAddr.isManagementIpAddr() == true) && (ipMacAddr.getDeviceId() == device.getDbId())) {
                return ipMacAddr.getIpAddr();
            }
        }
        return "";
    }

    /**
     * Recursive method to determine the whole sub tree of a given node.
     * @param model {@link DatabaseModel}
     * @param guiContainer Root node to start the tree
     * @param listToAdd container for storing all instances found during step down the tree.
     */
    public static void getAllChildrenRecursive(DatabaseModel model, DbGuiContainer guiContainer, List<DbGuiContainer> listToAdd) {

        // Add recursively the children
        for (DbGuiContainer gc : model.getGuiContainerList()) {
            // Children are added before the node itself (post-order), so the starting node comes
            // last in listToAdd.
            if (gc.getParentGuiContainerId() == guiContainer.getDbId()) {
                getAllChildrenRecursive(model, gc, listToAdd);
            }
        }

        // Add the node itself
        listToAdd.add(guiContainer);
    }

    /**
     * Check, if the "isLink" GuiContainer is attached to an "isConnection" GuiContainer.
     * @param model
     * @param guiContainer
     */
    public static boolean isLinkInConnection(DatabaseModel model, DbGuiContainer guiContainer) {

        // Check, if at gui panel, connection is represented.
        if (DbId.isValid(guiContainer.getLinkedGuiContainerId()) == true) {
            // Only applies when the linked id is valid per DbId. The parent must exist and be a
            // connection.
            DbGuiContainer parent = model.getGuiContainer(guiContainer.getParentGuiContainerId());
            if ((parent != null) && (parent.isConnection() == true)) {

                // Link connected with connection.
                return true;
            }
        }
        return false;
    }
}
