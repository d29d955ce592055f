// Общие функции, доступные во всех сценариях построений.
// showObjects, hideObjects, toggleObjectsVisibility, presentation, movePointTo,
// smoothMovePointTo, reload и animate определены в программе (RhinoGlobalLibrary).

// Показывает сообщение: в апплете - окном браузера, в программе - в строке состояния.
function alert(message) {
    var text = String(message);
    try {
        application.executeHostCommand("alert('" + text.replace(/\\/g, "\\\\").replace(/'/g, "\\'").replace(/\n/g, "\\n") + "')");
    } catch (e) {
        viewManager.showStatus(text);
    }
}

// Проверка поля ввода: введённый текст совпадает с ожидаемым (без учёта пробелов по краям).
function checkInputField(field, expected) {
    return String(field.plainText).replace(/^\s+|\s+$/g, "") == String(expected);
}

// Проверка объекта: он есть на листе.
function check(sheet, object) {
    return object != null && sheet.getObjectByUid(object.uid) != null;
}
