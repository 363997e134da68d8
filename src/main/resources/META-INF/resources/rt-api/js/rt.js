/* Browser client of the rt servlet: RT.on(type, listener) registers a listener, RT.start(url, rtId) long-polls through JSONP. */
var RT = (function () {
  var listeners = {};
  var url, rtId, clientId;
  var count = 0;

  function poll() {
    var script = document.createElement("script");
    // The counter keeps the browser from answering a poll with the cached script of the last one
    script.src = url + "?mode=longpoll&rtId=" + encodeURIComponent(rtId) + "&clientId=" + clientId + "&callback=RT.receive&n=" + count++;
    script.onload = function () {
      script.parentNode.removeChild(script);
    };
    script.onerror = function () {
      script.parentNode.removeChild(script);
      setTimeout(poll, 2000);
    };
    document.head.appendChild(script);
  }

  return {
    on: function (type, listener) {
      (listeners[type] = listeners[type] || []).push(listener);
    },
    start: function (startUrl, startRtId) {
      url = startUrl;
      rtId = startRtId;
      clientId = Math.floor(Math.random() * 2147483647);
      poll();
    },
    receive: function (messages) {
      for (var i = 0; i < messages.length; i++) {
        var typeListeners = listeners[messages[i].type] || [];
        for (var j = 0; j < typeListeners.length; j++) {
          typeListeners[j](messages[i].data);
        }
      }
      poll();
    }
  };
})();
