// Stand-in for Mixin's transformer, which can't be had here. It applies, with ASM, only what this mod's
// mixins use: a mixin's fields and methods go into its target; @Inject at "HEAD" or "RETURN" wraps the
// target method (the original renamed, a new method under its name calling the handler); @Accessor
// makes the target implement the accessor interface.
package org.spongepowered.asm.mixin.transformer;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import static org.objectweb.asm.Opcodes.*;

public final class MixinTransformer {

    private static final String CALLBACK = Type.getInternalName(CallbackInfoReturnable.class);

    private MixinTransformer() {
    }

    public static ClassNode read(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        return node;
    }

    /** The internal name of the class that the mixin's @Mixin names. */
    public static String target(ClassNode mixin) {
        return ((Type) value(find(mixin.invisibleAnnotations, Mixin.class), "value")).getInternalName();
    }

    public static byte[] apply(byte[] bytes, List<ClassNode> mixins) {
        ClassNode target = read(bytes);
        for (ClassNode mixin : mixins) {
            if ((mixin.access & ACC_INTERFACE) != 0) {
                target.interfaces.add(mixin.name);
                for (MethodNode method : mixin.methods) {
                    addAccessor(target, method, (String) value(find(method.invisibleAnnotations, Accessor.class), "value"));
                }
                continue;
            }
            // The mixin's own references to itself now name the target, so its `this` is the target.
            ClassNode merged = new ClassNode();
            mixin.accept(new ClassRemapper(merged, new SimpleRemapper(mixin.name, target.name)));
            target.fields.addAll(merged.fields);
            for (MethodNode method : merged.methods) {
                if (method.name.startsWith("<")) continue;
                List<MethodNode> existing = new ArrayList<>(target.methods);
                target.methods.add(method);
                AnnotationNode inject = find(method.invisibleAnnotations, Inject.class);
                if (inject != null) inject(target, existing, method, inject);
            }
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        target.accept(writer);
        return writer.toByteArray();
    }

    private static void addAccessor(ClassNode target, MethodNode method, String field) {
        Type type = Type.getReturnType(method.desc);
        MethodNode getter = new MethodNode(ACC_PUBLIC, method.name, method.desc, null, null);
        getter.visitVarInsn(ALOAD, 0);
        getter.visitFieldInsn(GETFIELD, target.name, field, type.getDescriptor());
        getter.visitInsn(type.getOpcode(IRETURN));
        target.methods.add(getter);
    }

    private static void inject(ClassNode target, List<MethodNode> existing, MethodNode handler, AnnotationNode inject) {
        String name = (String) value(inject, "method");
        boolean head = "HEAD".equals(value((AnnotationNode) value(inject, "at"), "value"));
        boolean cancellable = Boolean.TRUE.equals(value(inject, "cancellable"));
        List<MethodNode> found = existing.stream().filter(m -> m.name.equals(name)).toList();
        if (found.isEmpty() && !Integer.valueOf(0).equals(value(inject, "require"))) {
            throw new IllegalStateException("@Inject target " + name + " not found in " + target.name);
        }
        for (MethodNode original : found) {
            MethodNode wrapper = new MethodNode(original.access, original.name, original.desc, original.signature,
                    original.exceptions.toArray(new String[0]));
            original.name = handler.name + "$original";
            original.access = original.access & ~(ACC_PUBLIC | ACC_PROTECTED) | ACC_PRIVATE;
            target.methods.add(wrapper);
            Type returnType = Type.getReturnType(original.desc);
            boolean bool = returnType.getSort() == Type.BOOLEAN;

            wrapper.visitTypeInsn(NEW, CALLBACK);
            wrapper.visitInsn(DUP);
            wrapper.visitLdcInsn(name);
            wrapper.visitInsn(cancellable ? ICONST_1 : ICONST_0);
            if (head) {
                wrapper.visitInsn(ACONST_NULL);
            } else {
                call(wrapper, target, original, original.name, original.desc, -1);
                if (bool) wrapper.visitMethodInsn(INVOKESTATIC, "java/lang/Boolean", "valueOf", "(Z)Ljava/lang/Boolean;", false);
            }
            wrapper.visitMethodInsn(INVOKESPECIAL, CALLBACK, "<init>", "(Ljava/lang/String;ZLjava/lang/Object;)V", false);
            int callback = (Type.getArgumentsAndReturnSizes(original.desc) >> 2) - ((original.access & ACC_STATIC) != 0 ? 1 : 0);
            wrapper.visitVarInsn(ASTORE, callback);
            call(wrapper, target, original, handler.name, handler.desc, callback);
            if (head) {
                // Not cancelled: the original body runs and its value is returned.
                LabelNode cancelled = new LabelNode();
                wrapper.visitVarInsn(ALOAD, callback);
                wrapper.visitMethodInsn(INVOKEVIRTUAL, CALLBACK, "isCancelled", "()Z", false);
                wrapper.visitJumpInsn(IFNE, cancelled.getLabel());
                call(wrapper, target, original, original.name, original.desc, -1);
                wrapper.visitInsn(returnType.getOpcode(IRETURN));
                wrapper.visitLabel(cancelled.getLabel());
                wrapper.visitFrame(F_APPEND, 1, new Object[] {CALLBACK}, 0, null);
            }
            wrapper.visitVarInsn(ALOAD, callback);
            wrapper.visitMethodInsn(INVOKEVIRTUAL, CALLBACK, "getReturnValue", "()Ljava/lang/Object;", false);
            wrapper.visitTypeInsn(CHECKCAST, bool ? "java/lang/Boolean" : returnType.getInternalName());
            if (bool) wrapper.visitMethodInsn(INVOKEVIRTUAL, "java/lang/Boolean", "booleanValue", "()Z", false);
            wrapper.visitInsn(returnType.getOpcode(IRETURN));
        }
    }

    /** Calls {@code name} on the target with the original's receiver and arguments, then the callback if given. */
    private static void call(MethodNode wrapper, ClassNode target, MethodNode original, String name, String desc, int callback) {
        boolean isStatic = (original.access & ACC_STATIC) != 0;
        int slot = 0;
        if (!isStatic) wrapper.visitVarInsn(ALOAD, slot++);
        for (Type argument : Type.getArgumentTypes(original.desc)) {
            wrapper.visitVarInsn(argument.getOpcode(ILOAD), slot);
            slot += argument.getSize();
        }
        if (callback >= 0) wrapper.visitVarInsn(ALOAD, callback);
        wrapper.visitMethodInsn(isStatic ? INVOKESTATIC : INVOKESPECIAL, target.name, name, desc, false);
    }

    private static AnnotationNode find(List<AnnotationNode> annotations, Class<?> type) {
        if (annotations == null) return null;
        return annotations.stream().filter(a -> a.desc.equals(Type.getDescriptor(type))).findFirst().orElse(null);
    }

    /** An annotation's value; one left at its default is not in the class file, and reads as null. */
    private static Object value(AnnotationNode annotation, String key) {
        for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) {
            if (annotation.values.get(i).equals(key)) return annotation.values.get(i + 1);
        }
        return null;
    }
}
