// Stand-in for the host tool's registry: what each plugin.xml on the class path registers.
package org.jkiss.dbeaver.registry;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jkiss.dbeaver.ext.generic.model.meta.GenericMetaModel;
import org.jkiss.dbeaver.model.DBPDataSourceProvider;
import org.jkiss.dbeaver.model.data.DBDValueHandlerProvider;
import org.jkiss.dbeaver.model.impl.sql.edit.SQLObjectEditor;
import org.jkiss.dbeaver.model.struct.DBSObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataSourceProviderRegistry {

    private static DataSourceProviderRegistry instance;

    private final Map<String, DataSourceProviderDescriptor> providers = new HashMap<>();
    private final Map<String, GenericMetaModel> metaModels = new HashMap<>();
    private final Map<Class<?>, SQLObjectEditor<?, ?>> objectManagers = new HashMap<>();
    private final Map<String, DBDValueHandlerProvider> valueHandlerProviders = new HashMap<>();

    public static synchronized DataSourceProviderRegistry getInstance() {
        if (instance == null) {
            instance = new DataSourceProviderRegistry();
        }
        return instance;
    }

    private DataSourceProviderRegistry() {
        try {
            // Scans every plugin.xml the class loader can see, where the host tool reads the
            // Eclipse extension registry; the classes named there are built at once, so one that
            // fails to load or construct makes getInstance throw IllegalStateException.
            Enumeration<URL> plugins = getClass().getClassLoader().getResources("plugin.xml");
            while (plugins.hasMoreElements()) {
                try (InputStream in = plugins.nextElement().openStream()) {
                    for (Element extension : elements(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement(), "extension")) {
                        loadExtension(extension);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Can't load plugin.xml", e);
        }
    }

    private void loadExtension(Element extension) throws ReflectiveOperationException {
        switch (extension.getAttribute("point")) {
            case "org.jkiss.dbeaver.dataSourceProvider" -> {
                for (Element element : elements(extension, "datasource")) {
                    DataSourceProviderDescriptor provider = new DataSourceProviderDescriptor(element.getAttribute("id"), create(element));
                    for (Element driver : elements(element, "driver")) {
                        provider.addDriver(new DriverDescriptor(provider, driver.getAttribute("id"), driver.getAttribute("class"),
                            driver.getAttribute("sampleURL"), driver.getAttribute("defaultPort")));
                    }
                    providers.put(provider.getId(), provider);
                }
            }
            case "org.jkiss.dbeaver.generic.meta" -> {
                for (Element element : elements(extension, "meta")) {
                    metaModels.put(element.getAttribute("driverClass"), create(element));
                }
            }
            case "org.jkiss.dbeaver.objectManager" -> {
                for (Element element : elements(extension, "manager")) {
                    objectManagers.put(Class.forName(element.getAttribute("objectType")), create(element));
                }
            }
            case "org.jkiss.dbeaver.dataTypeProvider" -> {
                for (Element element : elements(extension, "provider")) {
                    DBDValueHandlerProvider provider = create(element);
                    for (Element dataSource : elements(element, "datasource")) {
                        for (Element type : elements(element, "type")) {
                            valueHandlerProviders.put(dataSource.getAttribute("id") + "/" + type.getAttribute("name").toUpperCase(Locale.ENGLISH), provider);
                        }
                    }
                }
            }
            default -> {
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(Element element) throws ReflectiveOperationException {
        return (T) Class.forName(element.getAttribute("class")).getDeclaredConstructor().newInstance();
    }

    private static List<Element> elements(Element parent, String tagName) {
        List<Element> result = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(tagName);
        for (int i = 0; i < nodes.getLength(); i++) {
            result.add((Element) nodes.item(i));
        }
        return result;
    }

    public DataSourceProviderDescriptor getDataSourceProvider(String id) {
        return providers.get(id);
    }

    public GenericMetaModel getMetaModel(String driverClassName) {
        return metaModels.get(driverClassName);
    }

    /**
     * The manager registered for the class or its nearest superclass.
     */
    @SuppressWarnings("unchecked")
    public <T extends DBSObject> SQLObjectEditor<T, ?> getObjectManager(Class<?> objectClass) {
        for (Class<?> type = objectClass; type != null; type = type.getSuperclass()) {
            SQLObjectEditor<?, ?> manager = objectManagers.get(type);
            if (manager != null) {
                return (SQLObjectEditor<T, ?>) manager;
            }
        }
        return null;
    }

    public DBDValueHandlerProvider getValueHandlerProvider(String dataSourceId, String typeName) {
        return valueHandlerProviders.get(dataSourceId + "/" + typeName);
    }
}
