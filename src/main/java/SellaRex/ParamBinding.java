package SellaRex;

/** How a parameter is bound; it is handed to the value handler made for it. */
class ParamBinding {
}
