uniform mat4 u_Mvp;
uniform vec2 u_Size;
attribute vec4 a_Position;
varying vec2 v_TexCoord;
void main() {
  gl_Position = u_Mvp * a_Position;
  v_TexCoord = (a_Position.xz + 0.5) * u_Size * 10.0;
}
