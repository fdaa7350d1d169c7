/*
 * Builds a version-1 greenDAO schema in memory and hands it to the generator, which writes the
 * entity and DAO classes. TopBar owns a list of TopBarItem rows through each item's idTopBar key,
 * and each item points to one Redirect through idRedirect. Entities added with addIdProperty get a
 * Long key, while LnsEntity, AttendeeDirectoryModule, MyAgendaV4Module and Profile use a String
 * key taken from the data.
 */
import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Property;
import de.greenrobot.daogenerator.Schema;

/**
 * greenDAO schema of the app database; run by src/main/generate.sh with the output folder as
 * its argument. Entities go to com.alsadex.models, DAOs to com.alsadex.dao.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        Schema schema = new Schema(1, "com.alsadex.models");
        schema.setDefaultJavaPackageDao("com.alsadex.dao");

        // Redirect and RedirectDao are written by hand; the generator only names them.
        Entity redirect = schema.addEntity("Redirect");
        // Redirect still declares its key so that the to-one link from TopBarItem below has a
        // target.
        redirect.addIdProperty();
        redirect.setSkipGeneration(true);

        Entity topBar = schema.addEntity("TopBar");
        topBar.addIdProperty();
        topBar.addStringProperty("bg");

        Entity topBarItem = schema.addEntity("TopBarItem");
        topBarItem.addIdProperty();
        topBarItem.addIntProperty("tp");
        topBarItem.addStringProperty("bg");
        topBarItem.addStringProperty("bgSel");
        topBarItem.addStringProperty("icon");
        topBarItem.addStringProperty("selIcon");
        Property idTopBar = topBarItem.addLongProperty("idTopBar").getProperty();
        Property idRedirect = topBarItem.addLongProperty("idRedirect").getProperty();
        topBarItem.addToOne(redirect, idRedirect);
        // The list is mapped through idTopBar on the item side, so TopBar stores no item keys
        // itself.
        topBar.addToMany(topBarItem, idTopBar).setName("topBarItemList");

        // Each of these has only a Long id; the hand-written Redirect links to them through its
        // idBottomNavigationItem, idComponent, idComponentHeader, idComponentFooter and
        // idComponentData columns.
        schema.addEntity("BottomNavigationItem").addIdProperty();
        schema.addEntity("Component").addIdProperty();
        schema.addEntity("ComponentHeader").addIdProperty();
        schema.addEntity("ComponentFooter").addIdProperty();
        schema.addEntity("ComponentData").addIdProperty();

        // This String key is why Redirect.idLnsEntity is a String.
        schema.addEntity("LnsEntity").addStringProperty("id").columnName("ID").primaryKey();

        Entity attendeeModule = schema.addEntity("AttendeeDirectoryModule");
        attendeeModule.addStringProperty("id").primaryKey();
        attendeeModule.addStringProperty("type");
        attendeeModule.addStringProperty("name");
        attendeeModule.addBooleanProperty("isAvailable");
        attendeeModule.addStringProperty("webapp");
        // No relation to AttendeeDirectorySettings is declared, so no generated getter joins the
        // two.
        attendeeModule.addLongProperty("idSettings");

        Entity attendeeSettings = schema.addEntity("AttendeeDirectorySettings");
        attendeeSettings.addIdProperty();
        attendeeSettings.addStringProperty("idModule");
        attendeeSettings.addStringProperty("callback");

        Entity myAgenda = schema.addEntity("MyAgendaV4Module");
        myAgenda.addStringProperty("id").primaryKey();
        myAgenda.addStringProperty("name");
        myAgenda.addStringProperty("webapp");

        schema.addEntity("Profile").addStringProperty("id").primaryKey();

        // With no argument, args[0] throws before anything is written.
        new DaoGenerator().generateAll(schema, args[0]);
    }
}
