package com.bykv.vk.openvk

import org.objectweb.asm.ClassWriter
import org.objectweb.asm.Opcodes
import java.lang.invoke.MethodHandles

/**
 * Puts the Vf SDK's TTVfNative, which the stand-in leaves out, into this test's class loader, as a
 * build that carries the Vf SDK has it.
 */
object VfSdkPresence {
    fun install() {
        val writer = ClassWriter(0)
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC or Opcodes.ACC_INTERFACE or Opcodes.ACC_ABSTRACT,
            "com/bykv/vk/openvk/TTVfNative", null, "java/lang/Object", null)
        writer.visitEnd()
        MethodHandles.lookup().defineClass(writer.toByteArray())
    }
}
