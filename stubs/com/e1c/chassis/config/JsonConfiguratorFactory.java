/*
 * Stand-in for the chassis host framework, which no registry serves.
 */
package com.e1c.chassis.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Keeps the configuration named N in the file N.json of the config folder.
 */
@Component
public class JsonConfiguratorFactory implements IConfiguratorFactory
{
    private final Map<String, IConfigurator<?>> configurators = new ConcurrentHashMap<>();
    private final ObjectMapper mapper;
    private final Path folder;

    JsonConfiguratorFactory(ObjectMapper mapper, @Value("${config.dir:config}") Path folder)
    {
        this.mapper = mapper;
        this.folder = folder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> IConfigurator<T> getConfigurator(String name, Class<T> type)
    {
        return (IConfigurator<T>) configurators.computeIfAbsent(name,
            key -> new JsonConfigurator<>(folder.resolve(key + ".json"), type));
    }

    /**
     * One configuration, read from its file on first use; a missing file gives a new empty one.
     */
    private final class JsonConfigurator<T> implements IConfigurator<T>
    {
        private final Path file;
        private final Class<T> type;
        private T config;

        JsonConfigurator(Path file, Class<T> type)
        {
            this.file = file;
            this.type = type;
        }

        @Override
        public synchronized T getConfig()
        {
            if (config == null)
            {
                config = Files.exists(file) ? read(file) : createJavaBean(type);
            }
            return config;
        }

        @Override
        public synchronized void setConfig(T newConfig)
        {
            try
            {
                Files.createDirectories(folder);
                mapper.writerWithDefaultPrettyPrinter().writeValue(file.toFile(), newConfig);
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
            config = newConfig;
        }

        @Override
        public T copyConfig(T source)
        {
            try
            {
                return mapper.readValue(mapper.writeValueAsBytes(source), type);
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public <B> B createJavaBean(Class<B> beanType)
        {
            return BeanUtils.instantiateClass(beanType);
        }

        private T read(Path source)
        {
            try
            {
                return mapper.readValue(source.toFile(), type);
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
    }
}
