/*
 * Holds a shader pair for drawing sprites as solid-colored shapes. The vertex shader passes vertex
 * color and texture coordinates through and projects the position with u_projTrans; these
 * attribute and uniform names are the ones libGDX's ShaderProgram and SpriteBatch use. The
 * fragment shader then keeps only the texture's alpha times the vertex alpha and takes the RGB
 * from the color uniform.
 */
package com.lantanix.oceanux;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class Shaders {
    static final String vertex =
            "attribute vec4 a_position;\n" +
            "attribute vec4 a_color;\n" +
            "attribute vec2 a_texCoord0;\n" +
            "uniform mat4 u_projTrans;\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "void main() {\n" +
            "    v_color = a_color;\n" +
            "    v_texCoords = a_texCoord0;\n" +
            "    gl_Position = u_projTrans * a_position;\n" +
            "}\n";

    /**
     * Draws a sprite as a flat silhouette of the uniform color.
     */
    static final String fragment =
            "#ifdef GL_ES\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "varying vec4 v_color;\n" +
            "varying vec2 v_texCoords;\n" +
            "uniform sampler2D u_texture;\n" +
            "uniform vec3 color;\n" +
            "void main() {\n" +
            "    gl_FragColor = vec4(color, texture2D(u_texture, v_texCoords).a * v_color.a);\n" +
            "}\n";

    /**
     * Compiled as soon as a Shaders object is built, so a GL context must already be set; the
     * tests install a mocked GL that reports every compile and link as successful.
     */
    public ShaderProgram color = new ShaderProgram(vertex, fragment);

    /**
     * Packs r, g and b into the three floats a vec3 uniform such as color takes.
     */
    public static float[] uni3(float r, float g, float b) {
        return new float[] { r, g, b };
    }
}
