/*
 * Stand-in for the chassis host framework, which no registry serves.
 */
package com.e1c.chassis.app;

import com.e1c.chassis.app.config.app.api.IConfigurationTransformer;
import com.e1c.chassis.app.lifecycle.api.Activate;
import com.e1c.chassis.app.security.auth.api.store.IInMemoryStoreManager;
import com.e1c.chassis.app.security.auth.config.AuthConfig;
import com.e1c.chassis.app.security.auth.config.InMemoryUserStoreConfig;
import com.e1c.chassis.app.security.auth.config.StoreConfig;
import com.e1c.chassis.config.IConfiguratorFactory;
import com.e1c.g5rt.server.appmanager.auth.AuthDomainNameProvider;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Starts the program: runs the configuration transformers in their order, calls the
 * {@link Activate} methods, then prints the authentication domain and the in-memory user stores.
 */
@SpringBootApplication(scanBasePackages = "com.e1c")
public class ChassisApplication implements ApplicationRunner
{
    private final ApplicationContext context;
    private final IConfiguratorFactory configuratorFactory;
    private final IInMemoryStoreManager storeManager;

    ChassisApplication(ApplicationContext context, IConfiguratorFactory configuratorFactory,
                       IInMemoryStoreManager storeManager)
    {
        this.context = context;
        this.configuratorFactory = configuratorFactory;
        this.storeManager = storeManager;
    }

    public static void main(String[] args)
    {
        SpringApplication.run(ChassisApplication.class, args);
    }

    @Override
    public void run(ApplicationArguments args)
    {
        context.getBeanProvider(IConfigurationTransformer.class).orderedStream()
            .forEach(IConfigurationTransformer::transform);
        for (Object bean : context.getBeansWithAnnotation(Component.class).values())
        {
            ReflectionUtils.doWithMethods(ClassUtils.getUserClass(bean), method -> {
                ReflectionUtils.makeAccessible(method);
                ReflectionUtils.invokeMethod(method, bean);
            }, method -> method.isAnnotationPresent(Activate.class));
        }

        System.out.println("Authentication domain: "
            + context.getBean(AuthDomainNameProvider.class).getAuthenticationDomain());
        AuthConfig authConfig = configuratorFactory.getConfigurator("authentication", AuthConfig.class).getConfig();
        for (StoreConfig store : authConfig.getStoreConfigs())
        {
            if (store instanceof InMemoryUserStoreConfig)
            {
                System.out.println("User store " + store.getName() + ": "
                    + storeManager.getUserStore(store.getName()).getCredentials());
            }
        }
    }
}
