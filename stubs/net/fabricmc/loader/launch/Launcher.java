// Stand-in for the Fabric Loader launcher: loads game and mod classes through the real Mixin transformer.
package net.fabricmc.loader.launch;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.*;
import java.util.*;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

public class Launcher extends ClassLoader {
    private static final List<String> TRANSFORMED = List.of("net.minecraft.", "com.example.", "com.mojang.", "net.fabricmc.api.", "net.fabricmc.fabric.", "net.fabricmc.loader.api.");
    private static IMixinTransformerFactory factory;
    private static IMixinTransformer transformer;

    public Launcher(ClassLoader parent) { super(parent); }

    public static void main(String[] args) throws Exception {
        Launcher launcher = new Launcher(Launcher.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(launcher);
        launcher.loadClass("net.minecraft.server.MinecraftServer").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    public static JsonObject metadata() {
        return JsonParser.parseReader(new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"))).getAsJsonObject();
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (TRANSFORMED.stream().noneMatch(name::startsWith)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            byte[] bytes = transformer().transformClassBytes(name, name, read(name));
            return defineClass(name, bytes, 0, bytes.length);
        }
    }

    private static synchronized IMixinTransformer transformer() {
        if (transformer == null) {
            MixinBootstrap.init();
            metadata().getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
            transformer = factory.createTransformer();
        }
        return transformer;
    }

    private static byte[] read(String name) throws ClassNotFoundException {
        try (InputStream in = Launcher.class.getResourceAsStream("/" + name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    public static class Service extends MixinServiceAbstract implements IClassBytecodeProvider, IGlobalPropertyService {
        private static final Map<IPropertyKey, Object> properties = new HashMap<>();

        public String getName() { return "Launcher"; }
        public boolean isValid() { return true; }
        public Phase getInitialPhase() { return Phase.DEFAULT; }

        public void offer(IMixinInternal internal) {
            if (internal instanceof IMixinTransformerFactory transformerFactory) factory = transformerFactory;
        }

        public IClassProvider getClassProvider() { return null; }
        public IClassBytecodeProvider getBytecodeProvider() { return this; }
        public ITransformerProvider getTransformerProvider() { return null; }
        public IClassTracker getClassTracker() { return null; }
        public IMixinAuditTrail getAuditTrail() { return null; }
        public Collection<String> getPlatformAgents() { return List.of(); }
        public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
        public InputStream getResourceAsStream(String name) { return Launcher.class.getResourceAsStream("/" + name); }
        public ClassNode getClassNode(String name) throws ClassNotFoundException { return getClassNode(name, true, 0); }

        public ClassNode getClassNode(String name, boolean transform) throws ClassNotFoundException { return getClassNode(name, transform, 0); }

        /**
         * runTransformers is ignored and the bytes always come raw from resources, though Mixin's
         * bytecode provider interface lets callers ask for transformed bytes.
         */
        public ClassNode getClassNode(String name, boolean runTransformers, int flags) throws ClassNotFoundException {
            ClassNode node = new ClassNode();
            new ClassReader(read(name.replace('/', '.'))).accept(node, flags);
            return node;
        }

        public IPropertyKey resolveKey(String name) { return new IPropertyKey() { }; }
        public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }
        public void setProperty(IPropertyKey key, Object value) { properties.put(key, value); }

        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) properties.getOrDefault(key, defaultValue); }
        public String getPropertyString(IPropertyKey key, String defaultValue) { return getProperty(key, defaultValue); }
    }
}
