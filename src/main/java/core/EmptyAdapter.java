package core;

//
// Empty callback adapter
//
class EmptyAdapter extends CallbackAdapter {
}
