/*
 * Holds one REDIRECT row: plain columns plus seven link keys, each paired with a cached linked
 * object. Key and object are kept in step from both sides. onBeforeSave copies the key of every
 * attached object into its column before a save, and each link getter loads the object for its key
 * through the DAO session the first time it is asked. The session arrives through __setDaoSession;
 * without it, the getters return only objects already attached, such as those a deep load sets.
 */
package com.alsadex.models;

import com.alsadex.dao.DaoSession;

/**
 * Entity mapped to table REDIRECT, written by hand (see RedirectDao). Each linked object is
 * attached by the deep load, or resolved through the session on first access after a plain load.
 */
public class Redirect {
    /**
     * Null before the first insert; insert assigns it, which the tests rely on when they read
     * getId() afterwards.
     */
    private Long id;
    private Integer type;
    private String moduleId;
    private String idElem;
    private Integer moduleType;
    private String url;
    private Boolean extUrl;
    private String parentCategoryId;
    private Boolean displayList;
    private String stat;
    private Boolean isStartup;
    /**
     * One key per linked entity. All are Long except idLnsEntity, which is a String because the
     * schema gives LnsEntity a String primary key.
     */
    private Long idTopBarItem;
    private Long idBottomNavigationItem;
    private String idLnsEntity;
    private Long idComponent;
    private Long idComponentHeader;
    private Long idComponentFooter;
    private Long idComponentData;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached linked objects. Their setters change only the cache; the key columns follow only when
     * onBeforeSave runs.
     */
    private TopBarItem topBarItem;
    private BottomNavigationItem bottomNavigationItem;
    private LnsEntity lnsEntity;
    private Component component;
    private ComponentHeader componentHeader;
    private ComponentFooter componentFooter;
    private ComponentData componentData;

    public Redirect() {
    }

    /**
     * Arguments follow the field order above and are stored as given, nulls included; no linked
     * object is set, so links resolve lazily from these keys.
     */
    public Redirect(Long id, Integer type, String moduleId, String idElem, Integer moduleType, String url, Boolean extUrl, String parentCategoryId, Boolean displayList, String stat, Boolean isStartup, Long idTopBarItem, Long idBottomNavigationItem, String idLnsEntity, Long idComponent, Long idComponentHeader, Long idComponentFooter, Long idComponentData) {
        this.id = id;
        this.type = type;
        this.moduleId = moduleId;
        this.idElem = idElem;
        this.moduleType = moduleType;
        this.url = url;
        this.extUrl = extUrl;
        this.parentCategoryId = parentCategoryId;
        this.displayList = displayList;
        this.stat = stat;
        this.isStartup = isStartup;
        this.idTopBarItem = idTopBarItem;
        this.idBottomNavigationItem = idBottomNavigationItem;
        this.idLnsEntity = idLnsEntity;
        this.idComponent = idComponent;
        this.idComponentHeader = idComponentHeader;
        this.idComponentFooter = idComponentFooter;
        this.idComponentData = idComponentData;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null turns lazy loading off, so link getters then return only objects already
        // attached.
        this.daoSession = daoSession;
    }

    /** Copies the key of each linked object that was set into its link column before a save. */
    public void onBeforeSave() {
        // Only attached objects write their key, and a null object leaves the key as it was.
        // Example: an attached TopBarItem with id 5 sets idTopBarItem to 5, while an attached
        // object that was never inserted has a null id and clears the key.
        if (topBarItem != null) {
            idTopBarItem = topBarItem.getId();
        }
        if (bottomNavigationItem != null) {
            idBottomNavigationItem = bottomNavigationItem.getId();
        }
        if (lnsEntity != null) {
            idLnsEntity = lnsEntity.getId();
        }
        if (component != null) {
            idComponent = component.getId();
        }
        if (componentHeader != null) {
            idComponentHeader = componentHeader.getId();
        }
        if (componentFooter != null) {
            idComponentFooter = componentFooter.getId();
        }
        if (componentData != null) {
            idComponentData = componentData.getId();
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getIdElem() {
        return idElem;
    }

    public void setIdElem(String idElem) {
        this.idElem = idElem;
    }

    public Integer getModuleType() {
        return moduleType;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getExtUrl() {
        return extUrl;
    }

    public void setExtUrl(Boolean extUrl) {
        this.extUrl = extUrl;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(String parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public Boolean getDisplayList() {
        return displayList;
    }

    public void setDisplayList(Boolean displayList) {
        this.displayList = displayList;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public Boolean getIsStartup() {
        return isStartup;
    }

    public void setIsStartup(Boolean isStartup) {
        this.isStartup = isStartup;
    }

    public Long getIdTopBarItem() {
        return idTopBarItem;
    }

    /**
     * Changing a key does not drop an object cached for the old key, so getTopBarItem keeps
     * returning that object; every link key behaves this way.
     */
    public void setIdTopBarItem(Long idTopBarItem) {
        this.idTopBarItem = idTopBarItem;
    }

    public Long getIdBottomNavigationItem() {
        return idBottomNavigationItem;
    }

    public void setIdBottomNavigationItem(Long idBottomNavigationItem) {
        this.idBottomNavigationItem = idBottomNavigationItem;
    }

    public String getIdLnsEntity() {
        return idLnsEntity;
    }

    public void setIdLnsEntity(String idLnsEntity) {
        this.idLnsEntity = idLnsEntity;
    }

    public Long getIdComponent() {
        return idComponent;
    }

    public void setIdComponent(Long idComponent) {
        this.idComponent = idComponent;
    }

    public Long getIdComponentHeader() {
        return idComponentHeader;
    }

    public void setIdComponentHeader(Long idComponentHeader) {
        this.idComponentHeader = idComponentHeader;
    }

    public Long getIdComponentFooter() {
        return idComponentFooter;
    }

    public void setIdComponentFooter(Long idComponentFooter) {
        this.idComponentFooter = idComponentFooter;
    }

    public Long getIdComponentData() {
        return idComponentData;
    }

    public void setIdComponentData(Long idComponentData) {
        this.idComponentData = idComponentData;
    }

    public TopBarItem getTopBarItem() {
        // Queries only while the cache is empty; a non-null result is kept, but a key with no row
        // gives null and is queried again on the next call.
        if (topBarItem == null && idTopBarItem != null && daoSession != null) {
            topBarItem = daoSession.getTopBarItemDao().load(idTopBarItem);
        }
        return topBarItem;
    }

    /**
     * Setting null clears only the cache: with idTopBarItem still set, the next getTopBarItem
     * loads that row again.
     */
    public void setTopBarItem(TopBarItem topBarItem) {
        this.topBarItem = topBarItem;
    }

    public BottomNavigationItem getBottomNavigationItem() {
        if (bottomNavigationItem == null && idBottomNavigationItem != null && daoSession != null) {
            bottomNavigationItem = daoSession.getBottomNavigationItemDao().load(idBottomNavigationItem);
        }
        return bottomNavigationItem;
    }

    public void setBottomNavigationItem(BottomNavigationItem bottomNavigationItem) {
        this.bottomNavigationItem = bottomNavigationItem;
    }

    public LnsEntity getLnsEntity() {
        // Looked up by the String key; the test's key "missing" has no row, so this returns null
        // on every call.
        if (lnsEntity == null && idLnsEntity != null && daoSession != null) {
            lnsEntity = daoSession.getLnsEntityDao().load(idLnsEntity);
        }
        return lnsEntity;
    }

    public void setLnsEntity(LnsEntity lnsEntity) {
        this.lnsEntity = lnsEntity;
    }

    public Component getComponent() {
        // Same pattern as the other links: a filled cache skips the query, and a missing session
        // or key returns the cache as it is.
        if (component == null && idComponent != null && daoSession != null) {
            component = daoSession.getComponentDao().load(idComponent);
        }
        return component;
    }

    public void setComponent(Component component) {
        this.component = component;
    }

    public ComponentHeader getComponentHeader() {
        if (componentHeader == null && idComponentHeader != null && daoSession != null) {
            componentHeader = daoSession.getComponentHeaderDao().load(idComponentHeader);
        }
        return componentHeader;
    }

    public void setComponentHeader(ComponentHeader componentHeader) {
        this.componentHeader = componentHeader;
    }

    public ComponentFooter getComponentFooter() {
        if (componentFooter == null && idComponentFooter != null && daoSession != null) {
            componentFooter = daoSession.getComponentFooterDao().load(idComponentFooter);
        }
        return componentFooter;
    }

    public void setComponentFooter(ComponentFooter componentFooter) {
        this.componentFooter = componentFooter;
    }

    public ComponentData getComponentData() {
        if (componentData == null && idComponentData != null && daoSession != null) {
            componentData = daoSession.getComponentDataDao().load(idComponentData);
        }
        return componentData;
    }

    /**
     * As with every link, this object reaches idComponentData only through onBeforeSave.
     */
    public void setComponentData(ComponentData componentData) {
        this.componentData = componentData;
    }
}
