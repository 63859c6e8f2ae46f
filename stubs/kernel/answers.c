/* Stand-in for the product's native GIS kernel (not part of this project): the answers that gen.sh's
   neutral rules cannot give, each computed from the call's arguments or from what the same handle was
   given before. gen.sh appends this file to the generated one and skips the natives defined here. */

/* 3D scenes */

/* analysis, tracks and data */
